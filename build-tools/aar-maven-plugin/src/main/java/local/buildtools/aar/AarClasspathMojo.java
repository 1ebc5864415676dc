/*
 * Unpacks every resolved AAR dependency and puts its classes on the project's class path in place
 * of the AAR. It runs at initialize with test-scope dependencies resolved. Each artifact of type
 * aar is unzipped into its own folder under outputDirectory, and a marker file lets a later build
 * skip an unchanged AAR. classpathJar then picks classes.jar, or builds a merged jar when the AAR
 * bundles libs. The artifact's file is swapped for that jar and given a handler that is added to
 * the class path. Each AAR's scope and folder are listed in aars.txt.
 */
package local.buildtools.aar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.handler.DefaultArtifactHandler;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.maven.project.MavenProject;

@Mojo(name = "classpath", defaultPhase = LifecyclePhase.INITIALIZE,
      requiresDependencyResolution = ResolutionScope.TEST, threadSafe = true)
public class AarClasspathMojo extends AbstractMojo {

  @Parameter(defaultValue = "${project}", readonly = true, required = true)
  private MavenProject project;

  @Parameter(defaultValue = "${project.build.directory}/aar", required = true)
  private File outputDirectory;

  @Override
  public void execute() throws MojoExecutionException {
    // Maven builds class path elements only from artifacts whose handler reports
    // isAddedToClasspath, so without this handler the swapped jar would be left out.
    DefaultArtifactHandler onClasspath = new DefaultArtifactHandler("aar");
    onClasspath.setExtension("aar");
    onClasspath.setLanguage("java");
    onClasspath.setAddedToClasspath(true);

    List<String> lines = new ArrayList<>();
    int count = 0;
    try {
      Files.createDirectories(outputDirectory.toPath());
      for (Artifact a : project.getArtifacts()) {
        if (!"aar".equals(a.getType())) continue;
        File aar = a.getFile();
        if (aar == null || !aar.getName().endsWith(".aar")) continue; // already done in this build
        // Group com.example, artifact lib, version 1.0 and classifier debug give the folder
        // com.example.lib-1.0-debug; without a classifier it is com.example.lib-1.0.
        String name = a.getGroupId() + "." + a.getArtifactId() + "-" + a.getVersion()
            + (a.hasClassifier() ? "-" + a.getClassifier() : "");
        File dir = new File(outputDirectory, name);
        File marker = new File(dir, ".unpacked");
        // The AAR is unpacked again when the marker is missing or older than the AAR. The marker
        // is written only after unzip finishes, so an interrupted unpack leaves no marker and is
        // redone. Deleting the folder first drops stale files, including an old merged jar.
        if (!marker.isFile() || marker.lastModified() < aar.lastModified()) {
          deleteTree(dir);
          unzip(aar, dir);
          Files.write(marker.toPath(), new byte[0]);
        }
        File jar = classpathJar(dir);
        a.setFile(jar);
        a.setArtifactHandler(onClasspath);
        // Each line is the scope, a space and the absolute folder, for example "compile
        // /path/target/aar/com.example.lib-1.0".
        lines.add(a.getScope() + " " + dir.getAbsolutePath());
        count++;
      }
      // The file is written even when no AAR was found, and it is then empty.
      Files.write(new File(outputDirectory, "aars.txt").toPath(), lines, StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new MojoExecutionException("AAR unpacking failed", e);
    }
    getLog().info("AAR classes on the class path: " + count + " AARs (unpacked in " + outputDirectory + ")");
  }

  /** classes.jar, or classes.jar merged with libs/*.jar when the AAR bundles jars. */
  private static File classpathJar(File dir) throws IOException {
    File classes = new File(dir, "classes.jar");
    // listFiles returns null when the AAR has no libs folder.
    File[] libs = new File(dir, "libs").listFiles((d, n) -> n.endsWith(".jar"));
    if (libs == null || libs.length == 0) {
      // An AAR without classes.jar still needs a real file to stand as the artifact, so an empty
      // jar is made.
      if (!classes.isFile()) writeEmptyJar(classes);
      return classes;
    }
    File merged = new File(dir, "classes-with-libs.jar");
    // An existing merged jar is reused. It is rebuilt only after a fresh unpack deletes the
    // folder.
    if (merged.isFile()) return merged;
    // Entry names already written are skipped. classes.jar is read first, so its entries win over
    // those of the same name in libs.
    Set<String> seen = new HashSet<>();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(merged))) {
      List<File> inputs = new ArrayList<>();
      if (classes.isFile()) inputs.add(classes);
      for (File l : libs) inputs.add(l);
      for (File in : inputs) {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(in))) {
          for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || !seen.add(e.getName())) continue;
            // The new entry carries only the name, so the output stream sets its own compression,
            // sizes and CRC rather than copying the source entry's.
            out.putNextEntry(new ZipEntry(e.getName()));
            zin.transferTo(out);
            out.closeEntry();
          }
        }
      }
    }
    return merged;
  }

  /**
   * ZipOutputStream refuses to close with no entries, so the jar is given one directory entry.
   */
  private static void writeEmptyJar(File f) throws IOException {
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
      out.putNextEntry(new ZipEntry("META-INF/"));
      out.closeEntry();
    }
  }

  private static void unzip(File zip, File dir) throws IOException {
    Files.createDirectories(dir.toPath());
    // The trailing separator keeps a sibling such as "out/ab" from matching the prefix "out/a".
    // The canonical paths resolve "..", so an entry like "../x" lands outside the folder and is
    // rejected.
    String root = dir.getCanonicalPath() + File.separator;
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        File f = new File(dir, e.getName());
        if (!f.getCanonicalPath().startsWith(root)) throw new IOException("bad entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(f.toPath()); continue; }
        // A zip may list files without entries for their folders, so the parents are created here.
        Files.createDirectories(f.getParentFile().toPath());
        try (OutputStream out = new FileOutputStream(f)) { in.transferTo(out); }
      }
    }
  }

  /**
   * Children are deleted before their folder because Files.delete fails on a non-empty directory.
   * listFiles gives null for a plain file, which is then deleted directly.
   */
  private static void deleteTree(File f) throws IOException {
    if (!f.exists()) return;
    File[] kids = f.listFiles();
    if (kids != null) for (File k : kids) deleteTree(k);
    Files.delete(f.toPath());
  }
}
