#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (androidx.test's on the test class path) and makes R for the app and each library with aapt v1.
# Usage: aapt.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aars; work=$target/aar-res; gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$work" "$gen"
packages=(); resdirs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    case $name in monitor-*|espresso-*) dest=$target/test-classes;; *) dest=$target/classes;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    # aapt v1 reads no <id name=.../> element
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J "$gen" -F "$target/app.ap_" \
  --extra-packages "$extra"
