#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs to
# target/aar-files/{main,test}. Needs: aapt, android-framework-res, unzip (apt), and the JDK.
set -euo pipefail
BASEDIR=$1; TARGET=$2
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
OUT=$TARGET/android; RGEN=$TARGET/generated-sources/r
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$OUT" "$TARGET/test-classes"

# 0. unzip each AAR to target/aar/{main,test}/<artifactId>-<version>/
for scope in main test; do
  mkdir -p "$TARGET/aar/$scope"
  for f in "$TARGET/aar-files/$scope"/*.aar; do
    [ -f "$f" ] || continue
    d="$TARGET/aar/$scope/$(basename "$f" .aar)"
    [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'R.txt' 'AndroidManifest.xml' 'res/*' 'assets/*' 2>/dev/null || true
  done
done

# 0b. the app's sources minus the files listed in build-tools/excluded-sources.txt (one pattern a line, relative
# to src/main/java; kotlinc and kapt have no per-file exclude), copied to target/app-src, the compiled source root
rm -rf "$TARGET/app-src" && mkdir -p "$TARGET/app-src"
{ grep -v '^#' "$BASEDIR/build-tools/excluded-sources.txt" || true; } | sed '/^$/d' > "$TARGET/excluded-sources"
tar -C "$BASEDIR/src/main/java" --exclude-from="$TARGET/excluded-sources" -cf - . | tar -C "$TARGET/app-src" -xf -

# 1. AAR classes -> target/classes (main) and target/test-classes (test): Maven puts no AAR on a class path.
# target/classes is rebuilt from scratch each run: stale app classes there (Hilt's processedrootsentinel,
# App_ComponentTreeDeps, ...) would make kapt skip generating the components.
extract_classes() { # $1 = dir of unzipped AARs, $2 = destination class dir
  for aar in "$1"/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
rm -rf "$TARGET/classes" "$TARGET/generated-sources/kapt" "$TARGET/generated-sources/kaptKotlin" "$TARGET/kaptStubs"
mkdir -p "$TARGET/classes"
extract_classes "$TARGET/aar/main" "$TARGET/classes"
extract_classes "$TARGET/aar/test" "$TARGET/test-classes"

# 2. rewrite the aapt2-only constructs in library res that aapt v1 (+ framework-res 29) rejects (idempotent):
#  a) <id name="x"/> (activity 1.5, lifecycle 2.6, savedstate 1.2)       -> <item type="id" name="x"/>
#  b) format= on a framework attr ref (constraintlayout 2.x: <attr format="dimension" name="android:translationX"/>)
#  c) <attr name="android:lStar"/> (API 31, androidx.core >= 1.7) -> local attr "android_lStar": same R field
#     name R.styleable.ColorStateListItem_android_lStar, which core's ColorStateListInflaterCompat reads
#  d) forward references "@id/x" in library layouts/xml (material 1.4)   -> "@+id/x"
grep -rlE --include='*.xml' '<id name=|<attr format="[^"]*" name="android:|<attr name="android:[^"]*" format=|android:lStar' \
    "$TARGET/aar/main"/*/res 2>/dev/null | while read -r f; do
  sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
         -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
         -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' \
         -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' "$f"
done || true
find "$TARGET/aar/main"/*/res -path '*/values*' -prune -o -name '*.xml' -print 2>/dev/null \
  | xargs -r grep -l '"@id/' | xargs -r sed -i 's#"@id/#"@+id/#g' || true

# 3. aapt: app res first (wins), then every AAR's res; R.java for the app and for each library package
RES_ARGS=(); PKGS=()
[ -d "$BASEDIR/src/main/res" ] && RES_ARGS+=(-S "$BASEDIR/src/main/res")
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
for aar in "$TARGET"/aar/main/*/; do
  [ -d "${aar}res" ] && RES_ARGS+=(-S "${aar}res")
  if [ -s "${aar}R.txt" ] && [ -f "${aar}AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "${aar}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  fi
done
# the code's own R packages besides the app's
PKGS+=(com.belmerix.spoco.lib com.belmerix.applovin.lib com.belmerix.launcher3 com.belmerix.launcher3.utilities com.android.launcher3)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$OUT/assets" "$RGEN" && mkdir -p "$OUT/assets" "$RGEN"
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$OUT/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" -A "$OUT/assets" -J "$RGEN" --extra-packages "$EXTRA" \
  --output-text-symbols "$OUT" -F "$OUT/resources.ap_"

# 4. Robolectric (binary resources): its DefaultManifestFactory (4.18.1) reads exactly these three keys
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-resources: R for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages; $(ls "$TARGET"/aar/main | wc -l) AARs"
