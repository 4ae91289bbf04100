#!/usr/bin/env bash
# Android resources for a plain Maven build. Run by exec-maven-plugin at generate-sources
# (see pom.xml), which sets:
#   AARS_DIR          AARs copied by maven-dependency-plugin (copy-dependencies, one folder per scope):
#                     $AARS_DIR/compile/*.aar and $AARS_DIR/test/*.aar
#   CLASSES_DIR       target/classes       receives the classes of the compile-scope AARs
#   TEST_CLASSES_DIR  target/test-classes  receives the classes of test-only AARs (androidx.test:monitor)
#   MANIFEST APP_RES APP_ASSETS (optional: the app's assets/) FRAMEWORK_RES R_DIR RESOURCE_APK EXTRA_PACKAGES (colon-separated), JAVA_HOME
# Steps:
#   1. unzip every AAR into $AARS_DIR/exploded/<groupId>.<artifactId>/
#   2. unzip each AAR's classes.jar and libs/*.jar into the class output folder of its scope
#   3. one aapt run: R.java for the manifest's package, for $EXTRA_PACKAGES and for every AAR
#      package that has resources (non-empty R.txt), plus the resource apk (.ap_) that holds
#      resources.arsc, the compiled XML files and the binary AndroidManifest.xml.
set -euo pipefail

: "${AARS_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${MANIFEST:?}" "${APP_RES:?}"
: "${FRAMEWORK_RES:?}" "${R_DIR:?}" "${RESOURCE_APK:?}"

command -v aapt >/dev/null ||
  { echo "aapt.sh: no aapt on PATH (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] ||
  { echo "aapt.sh: no $FRAMEWORK_RES (apt-get install android-framework-res)" >&2; exit 1; }

extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qqo "$1" -d "$2"
  else
    (cd "$2" && "${JAVA_HOME:?}/bin/jar" xf "$1")
  fi
}

exploded=$AARS_DIR/exploded
mkdir -p "$exploded" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

res_args=()
packages=()
if [ -n "${EXTRA_PACKAGES:-}" ]; then
  IFS=: read -r -a packages <<< "$EXTRA_PACKAGES"
fi

for scope in compile test; do
  [ -d "$AARS_DIR/$scope" ] || continue
  if [ "$scope" = compile ]; then out=$CLASSES_DIR; else out=$TEST_CLASSES_DIR; fi
  for aar in "$AARS_DIR/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$exploded/$(basename "$aar" .aar)
    if [ ! -f "$dir.stamp" ] || [ "$aar" -nt "$dir.stamp" ]; then
      rm -rf "$dir"
      extract "$aar" "$dir"
      touch "$dir.stamp"
    fi
    # always (cheap, idempotent): the class folder may have been cleaned on its own
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$out"; fi
    done
    [ "$scope" = compile ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    # the library's classes read <its manifest package>.R at run time
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done
done

extra_packages=$(printf '%s\n' "${packages[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)

# up to date? (same package list, nothing newer than the last resource apk)
list_file=$RESOURCE_APK.packages
if [ -f "$RESOURCE_APK" ] && [ -d "$R_DIR" ] && [ -f "$list_file" ] &&
   [ "$(cat "$list_file")" = "$extra_packages" ] &&
   [ -z "$(find "$MANIFEST" "$APP_RES" ${APP_ASSETS:+"$APP_ASSETS"} "$AARS_DIR/compile" "$0" -newer "$RESOURCE_APK" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

extra_args=()
if [ -n "$extra_packages" ]; then extra_args=(--extra-packages "$extra_packages"); fi
# the app's assets/ go into the resource apk, where Robolectric's AssetManager reads them
if [ -n "${APP_ASSETS:-}" ] && [ -d "$APP_ASSETS" ]; then extra_args+=(-A "$APP_ASSETS"); fi

rm -rf "$R_DIR"
mkdir -p "$R_DIR" "$(dirname "$RESOURCE_APK")"
# -S order: the first folder wins where two define the same resource (app first, then AARs)
aapt package -f -m \
  --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$APP_RES" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$R_DIR" \
  "${extra_args[@]}" \
  -F "$RESOURCE_APK"
printf '%s' "$extra_packages" > "$list_file"
