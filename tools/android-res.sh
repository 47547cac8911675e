#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml).
#  - unpacks every AAR that maven-dependency-plugin copied to target/aar/<scope>/
#  - puts classes.jar (+ libs/*.jar) of compile/runtime AARs into target/classes,
#    of test AARs (androidx.test:monitor, ...) into target/test-classes
#  - runs aapt over the app's res + every AAR's res: R.java for the app package,
#    each AAR's package and the extra app packages, and the resource APK target/app.ap_
# Usage: android-res.sh BASEDIR [EXTRA_PACKAGES a:b:c]
set -euo pipefail
base=$1
extra=${2:-}
framework_res=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
t=$base/target
cd "$base"
command -v aapt >/dev/null && [ -f "$framework_res" ] ||
  { echo "android-res.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

# unzip is much faster than the JDK's jar tool; either works
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }
else x() { (cd "$2" && jar xf "$1"); }
fi

rm -rf "$t/aar-unpacked" "$t/generated-sources/r" "$t/app.ap_"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

res=(-S "$base/src/main/res")
assets=()
if [ -d "$base/src/main/assets" ]; then assets+=(-A "$base/src/main/assets"); fi
pkgs=()
shopt -s nullglob
for scope_dir in "$t"/aar/*/; do
  case $(basename "$scope_dir") in
    test) out=$t/test-classes ;;
    *)    out=$t/classes ;;
  esac
  for aar in "$scope_dir"*.aar; do
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    x "$aar" "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do x "$j" "$out"; done
    if [ "$out" = "$t/classes" ]; then
      if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
      pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
rm -f "$t/classes/META-INF/MANIFEST.MF" "$t/test-classes/META-INF/MANIFEST.MF"

packages=$(printf '%s\n' "${pkgs[@]}" ${extra//:/ } | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" "${assets[@]}" \
  -I "$framework_res" \
  -J "$t/generated-sources/r" \
  --extra-packages "$packages" \
  -F "$t/app.ap_"
