#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after aar-maven-plugin:classpath has
# unpacked every AAR into target/aar/<name>/ and listed them in target/aar/aars.txt ("<scope> <dir>").
#   1. makes the AARs' res/ readable by Debian's aapt (v1) (see sanitize_res),
#   2. runs aapt over src/main/res + the res/ of every compile/runtime AAR: R.java for the app package
#      and every AAR package (target/generated-sources/r) and the binary resources apk target/resources.ap_,
#   3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# Usage: android-prepare.sh <basedir> <build dir> <app package>
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
TARGET=$2
APP_PACKAGE=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_LIST=$TARGET/aar/aars.txt
GEN_R=$TARGET/generated-sources/r
RES_APK=$TARGET/resources.ap_
TEST_CONFIG_DIR=$TARGET/test-classes/com/android/tools

command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found; run scripts/setup.sh" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare: $FRAMEWORK_RES missing; run scripts/setup.sh" >&2; exit 1; }
[ -f "$AAR_LIST" ] || { echo "android-prepare: $AAR_LIST missing (aar-maven-plugin:classpath did not run)" >&2; exit 1; }

# AARs are built with aapt2; these constructs in their res/ are errors for aapt (v1):
#   values:  <id name="x"/>                                   -> <item type="id" name="x"/>
#            <attr format="float" name="android:alpha"/> in a <declare-styleable>
#            ("Attribute android:alpha has already been defined") -> <attr name="android:alpha"/>
#   others:  "@id/x" forward reference to an id declared later in the same file
#            ("No resource found that matches the given name")    -> "@+id/x" (same meaning)
sanitize_res() {
  [ -d "$1" ] || return 0
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -E \
    -e 's#="@id/#="@+id/#g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

res_args=()
packages=()
while read -r scope dir; do
  case "$scope" in compile|runtime|provided|system) ;; *) continue ;; esac   # no test-scope AAR res in the app
  [ -d "$dir/res" ] || continue
  [ -n "$(find "$dir/res" -mindepth 2 -type f -print -quit)" ] || continue
  if [ ! -f "$dir/.sanitized" ] || [ "$dir/.unpacked" -nt "$dir/.sanitized" ]; then
    sanitize_res "$dir/res"
    touch "$dir/.sanitized"
  fi
  res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
done < "$AAR_LIST"

# up to date? (same AAR list, nothing newer than the last resources apk) -> keep R.java and the apk
STAMP=$TARGET/aar/aapt-inputs.txt
inputs=$(printf '%s\n' "$MANIFEST" "${res_args[@]}" "$0")
if [ -f "$RES_APK" ] && [ -f "$TEST_CONFIG_DIR/test_config.properties" ] && [ -f "$STAMP" ] && [ "$inputs" = "$(cat "$STAMP")" ] && [ -d "$GEN_R" ] && \
   [ -z "$(find "$MANIFEST" "$APP_RES" "$0" $([ -d "$APP_ASSETS" ] && echo "$APP_ASSETS") -newer "$RES_APK" -print -quit)" ]; then
  echo "android-prepare: resources up to date"
  exit 0
fi

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

rm -rf "$GEN_R" && mkdir -p "$GEN_R" "$TEST_CONFIG_DIR"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$APP_RES" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN_R" ${extra:+--extra-packages "$extra"} \
  -F "$RES_APK"

printf '%s\n' "$inputs" > "$STAMP"
cat > "$TEST_CONFIG_DIR/test_config.properties" <<EOP
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
EOP
echo "android-prepare: R for $APP_PACKAGE + ${#packages[@]} AAR packages; $RES_APK"
