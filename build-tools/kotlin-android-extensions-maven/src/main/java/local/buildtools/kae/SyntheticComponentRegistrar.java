package local.buildtools.kae;

import com.intellij.mock.MockProject;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Set;
import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys;
import org.jetbrains.kotlin.android.synthetic.AndroidExtensionsFeature;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * Does what AndroidComponentRegistrar.registerProjectComponents does, minus its first call,
 * reportRemovedError(). The plugin's CommandLineProcessor (id org.jetbrains.kotlin.android:
 * package, variant, experimental, defaultCacheImplementation, features) is used unchanged.
 * The two register functions take IntelliJ types that are relocated only when this jar is
 * shaded, so they are looked up by reflection.
 */
public final class SyntheticComponentRegistrar implements ComponentRegistrar {
  @Override
  public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
    Set<AndroidExtensionsFeature> features = configuration.get(AndroidConfigurationKeys.INSTANCE.getFEATURES());
    if (features == null) features = EnumSet.allOf(AndroidExtensionsFeature.class);
    boolean experimental = "true".equals(configuration.get(AndroidConfigurationKeys.INSTANCE.getEXPERIMENTAL()));
    Object companion = AndroidComponentRegistrar.Companion;
    try {
      if (features.contains(AndroidExtensionsFeature.PARCELIZE)) {
        Method parcel = companion.getClass().getMethod("registerParcelExtensions",
            com.intellij.openapi.project.Project.class);
        parcel.invoke(companion, project);
      }
      if (features.contains(AndroidExtensionsFeature.VIEWS)) {
        Method views = companion.getClass().getMethod("registerViewExtensions",
            CompilerConfiguration.class, boolean.class, MockProject.class);
        views.invoke(companion, configuration, experimental, project);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("kotlin-android-extensions registration failed", e);
    }
  }

  @Override
  public boolean getSupportsK2() {
    return false;
  }
}
