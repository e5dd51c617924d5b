#!/usr/bin/env bash
# Run by Maven in generate-sources, after the dependency plugin has copied the AARs to target/aars.
# Maven puts no AAR on a class path, so their classes are unpacked into target/classes; Debian's
# aapt then writes R for the app and for every library package, and the resource apk Robolectric loads.
# The R classes (60 packages, each with every id) are compiled here, once, rather than as sources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/r
mkdir -p $t/aar $t/classes $t/r
res=() packages=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes
  done
  # Debian's aapt knows no <id name="x"/> shorthand (lifecycle, savedstate): write it out in full.
  [ -d "$d/res/values" ] && sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values/*.xml
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
find $t/r -name R.java > $t/r/sources.txt
javac -nowarn -J-Xmx2g -d $t/classes @$t/r/sources.txt
