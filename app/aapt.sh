#!/usr/bin/env bash
# Makes R (the app's and every library package's) and the resource apk that Robolectric reads.
set -euo pipefail
aar=../android-libs/target/aar
libres=() pkgs=()
for d in "$aar"/*/; do
    [ -d "$d/res" ] && libres+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${libres[@]}" -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
