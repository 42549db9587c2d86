#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has
# copied every AAR to target/aar/<scope>/<groupId>.<artifactId>.aar (scope = compile | test).
#  1. puts each AAR's classes.jar (and libs/*.jar) classes on the class path by unzipping them
#     into target/classes (compile scope) or target/test-classes (test scope);
#  2. runs aapt over the app's res/ plus every library's res/, writing R.java for the app
#     package and for every library package, and the resource apk that Robolectric loads.
set -euo pipefail
BASE=${1:?basedir}
T="$BASE/target"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN="$T/generated-sources/aapt"
mkdir -p "$T/classes" "$T/test-classes" "$GEN"

unzip_classes() { # aar-dir dest
  local f
  for f in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$f" ] && unzip -q -o "$f" -d "$2"
  done
  return 0
}

for a in "$T"/aar/*/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; unzip -q -o "$a" -d "$d"; fi
done

RES_ARGS=()
PKGS=()
for d in "$T"/aar/compile/*/; do
  d=${d%/}
  unzip_classes "$d" "$T/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
for d in "$T"/aar/test/*/; do
  [ -d "$d" ] && unzip_classes "${d%/}" "$T/test-classes"
done

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA=$(IFS=:; echo "${PKGS[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$T/resources.ap_"
