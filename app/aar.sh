#!/bin/bash
# Builds R and resources.ap_ from the app's res/ and each AAR's res/ with Debian's aapt.
set -e
cd "$(dirname "$0")"
mkdir -p target/generated-sources/r
res=() pkgs=()
for d in ../libs/target/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
