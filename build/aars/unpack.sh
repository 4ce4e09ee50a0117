#!/usr/bin/env bash
# Unpacks each AAR of target/aar: its classes.jar into target/classes, the rest into target/aar-x/<name>.
set -euo pipefail
target=$1
rm -rf "$target/aar-x"
mkdir -p "$target/aar-x" "$target/classes"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$target/aar-x/$name"
  unzip -qo "$target/aar-x/$name/classes.jar" -d "$target/classes"
done
