#!/usr/bin/env bash
# Unzips each copied AAR into target/aars/<name>/ (res/ and AndroidManifest.xml stay there for aapt)
# and its classes.jar (and libs/*.jar) into target/classes.
set -euo pipefail
target=$1
mkdir -p "$target/classes"
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
done
rm -rf "$target/classes/META-INF"
exit 0
