#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# copied every AAR to target/aar/{main,test}/<artifactId>-<version>.aar
#  0. unzip each AAR to target/aar/{main,test}/<artifactId>-<version>/
#  1. AAR classes.jar (+ libs/*.jar): main -> target/classes, test-only -> target/test-classes
#  2. aapt 1: R.java (app + one per library package) and the resource APK target/resources.ap_
#  3. com/android/tools/test_config.properties so Robolectric finds manifest + resource APK
# usage: build-android.sh <project.build.directory> <framework-res.apk>
set -euo pipefail
T=$1
FW=$2
B=$(cd "$(dirname "$0")" && pwd)
MANIFEST=$B/src/main/AndroidManifest.xml
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

# 0. explode AARs
for a in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"
done

# 1. classes
mkdir -p "$T/classes" "$T/test-classes"
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for d in "$T/aar/$scope"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
  done
done

# 2. resources: app res first (wins), then each library's res as overlay
res_args=(-S "$B/src/main/res")
pkgs=()
for d in "$T"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # libraries whose code uses an R class (non-empty R.txt) need R.java in their package
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
pkgs+=(com.razorpay)   # com.razorpay.R (the billing stand-in names its app_name string)
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" \
  -I "$FW" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
set +x

# 3. Robolectric (binary resources mode) reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
