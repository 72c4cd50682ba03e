#!/usr/bin/env bash
# Android pieces that plain Maven cannot do by itself. Called by maven-antrun-plugin in generate-sources.
#   1. unpack every AAR (list made by dependency:build-classpath, in POM declaration order)
#   2. put their classes.jar (+ libs/*.jar) into target/classes (test-scope AARs into target/test-classes)
#   3. make each unpacked AAR's res/ digestible for Debian's aapt (Android 10); ~/.m2 is never touched
#   4. aapt package: app res + all library res -> resource apk + R.java for the app; R classes for every
#      library package (stubs by default, full copies with R_MODE=full)
#   5. write com/android/tools/test_config.properties for Robolectric (binary resources mode)
#   0. copy src/main/java into target/app-src, less the files and folders of README.md's "left out" list
# Usage: android-prepare.sh <basedir> <build-dir> <app-package>
set -euo pipefail
BASE=$1; TARGET=$2; APP_PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
A=$TARGET/android
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# ---- app sources: src/main/java less README's "Left out of the build" list (lines "- `path`") ------------
SRC=$TARGET/app-src; rm -rf "$SRC"; mkdir -p "$SRC"; cp -a "$BASE/src/main/java/." "$SRC/"
sed -n '/^## Left out of the build/,/^## /p' "$BASE/README.md" | sed -n 's/^- `src\/main\/java\/\([^`]*\)`.*/\1/p' |
  while read -r p; do rm -rf "${SRC:?}/$p"; done

rm -rf "$A/aar" "$A/gen" "$A/kotlin_modules.seen"; mkdir -p "$A/aar" "$A/gen" "$TARGET/classes" "$TARGET/test-classes"

unpack_list() {   # $1 = classpath file, $2 = where classes go; prints unpacked dirs in order
  local list=$1 dest=$2 i=0 aar name d
  [ -s "$list" ] || return 0
  { tr ":" "\n" < "$list"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    i=$((i+1)); name=$(basename "$aar" .aar)
    d=$A/aar/$(printf '%03d' $i)-$name
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
      # two libraries with the same META-INF/x.kotlin_module would hide each other's top-level functions
      for km in $(unzip -Z1 "$d/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
        grep -qxF "$dest/$km" "$A/kotlin_modules.seen" 2>/dev/null &&
          echo "WARNING: $km of $name overwrites another library's copy" >&2
        echo "$dest/$km" >> "$A/kotlin_modules.seen"
      done
      unzip -qo "$d/classes.jar" -d "$dest"
    fi
    if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do unzip -qo "$j" -d "$dest"; done; fi
    echo "$d"
  done
}
unpack_list "$A/aars.txt" "$TARGET/classes" > "$A/main-aars.lst"          # (not in <(...): errors must stop us)
unpack_list "$A/test-aars.txt" "$TARGET/test-classes" > "$A/test-aars.lst"
mapfile -t MAIN_AARS < "$A/main-aars.lst"
mapfile -t TEST_AARS < "$A/test-aars.lst"
rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"
[ ${#MAIN_AARS[@]} -gt 0 ] || { echo "no AARs unpacked (is $A/aars.txt empty?)" >&2; exit 1; }

# ---- resources ----------------------------------------------------------------------------------------
SARGS=(-S "$BASE/src/main/res"); PKGS=()
for d in "${MAIN_AARS[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library's code uses its own R class for its resources and for those of its dependencies (R.txt)
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
  [ -d "$d/res" ] || continue
  # aapt (v1) cannot read a few aapt2-isms that AARs contain; rewrite them to the v1 equivalent:
  #  - <id name="x"/>                       -> <item type="id" name="x"/>
  #  - <attr name="android:foo" format=".."/> (format on a framework attr reference) -> drop format
  #  - @id/x used before its @+id/x in layouts (forward reference)                    -> @+id/x
  find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
      s#<id\s+name=("[^"]*")\s*/>#<item type="id" name=$1/>#g;
      s#(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)#$1$2#g;
      s#(<attr\b[^>]*?name="android:[^"]*")\s+format="[^"]*"#$1#g'
  find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's#="\@id/#="\@+id/#g'
  SARGS+=(-S "$d/res")
done
# R classes for the libraries (and for any extra package the app's own code uses, e.g. former modules):
#   R_MODE=stub (default): aapt writes only the app's R; every other package gets a tiny R whose nested classes
#                          extend the app's (made non-final), so getstatic androidx/appcompat/R$attr.x resolves
#                          to the inherited app field at run time -- same table, same ids, ~20x less to compile.
#   R_MODE=full:           aapt --extra-packages writes a full copy of R.java into every package.
R_MODE=${R_MODE:-stub}
EXTRA=$( { printf '%s\n' "${PKGS[@]}"; tr ':,' '\n\n' <<< "${EXTRA_R_PACKAGES:-}"; } | grep -v '^$' | grep -vx "$APP_PKG" | awk '!seen[$0]++' | paste -sd: -)
XARGS=(); [ "$R_MODE" = full ] && XARGS=(--extra-packages "$EXTRA")

AAPT_CMD=("$AAPT" package -f -m --auto-add-overlay --no-crunch
  -M "$BASE/src/main/AndroidManifest.xml"
  "${SARGS[@]}"
  -I "$FRAMEWORK" $([ -d "$BASE/src/main/assets" ] && echo -A "$BASE/src/main/assets")
  --custom-package "$APP_PKG" "${XARGS[@]}"
  -J "$A/gen" -F "$A/resources.ap_")
echo "+ ${AAPT_CMD[*]}"
"${AAPT_CMD[@]}"

if [ "$R_MODE" = stub ]; then
  APP_R=$A/gen/${APP_PKG//.//}/R.java
  sed -i -E 's/^( *)public static final class ([A-Za-z0-9_]+) \{/\1public static class \2 {/' "$APP_R"
  TYPES=$(sed -n -E 's/^ *public static class ([A-Za-z0-9_]+) \{.*/\1/p' "$APP_R")
  for pkg in ${EXTRA//:/ }; do
    f=$A/gen/${pkg//.//}/R.java; mkdir -p "$(dirname "$f")"
    { echo "package $pkg;"
      echo "/** Generated by android-prepare.sh: ids are inherited from $APP_PKG.R (one resource table). */"
      echo "public final class R {"
      echo "    private R() {}"
      for t in $TYPES; do echo "    public static final class $t extends $APP_PKG.R.$t { private $t() {} }"; done
      echo "}"; } > "$f"
  done
fi

# ---- Robolectric: binary resources from our apk ---------------------------------------------------------
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$A/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
EOF
echo "android-prepare: ${#MAIN_AARS[@]} AARs (+${#TEST_AARS[@]} test), R_MODE=$R_MODE, $(echo "$EXTRA" | tr ':' '\n' | wc -l) library R packages"
