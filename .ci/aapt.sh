#!/usr/bin/env bash
# Unpacks the aar dependencies (classes into target/classes) and runs Debian's aapt over the app's
# and the aars' resources: R classes into target/generated-sources/r, the resource table into
# target/resources.ap_ for Robolectric. Called by the pom in generate-sources.
set -euo pipefail
aars=$1 target=$2 framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/unpacked"
res_args=() packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
        done
        rm -rf "$target/classes/META-INF"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra" \
    -S "$base/src/main/res" "${res_args[@]}"
# aapt also writes Manifest.java for the declared permission; the checked-in one stays.
rm -f "$target/generated-sources/r/com/pelnenex/Manifest.java"
