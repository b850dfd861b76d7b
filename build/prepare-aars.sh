#!/usr/bin/env bash
# Unzips each AAR that Maven copied (target/aar-files/{main,test}) into target/aar/<name>/, and its
# classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes), keeping
# META-INF/*.kotlin_module so that kotlinc sees the libraries' top-level functions.
set -e
cd "$(dirname "$0")/.."
t=target
for scope in main test; do
  out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
  mkdir -p "$out"
  for aar in "$t"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    [ "$scope" = test ] && [ -e "$t/aar-files/main/$name.aar" ] && continue
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 'module-info.class' >/dev/null 2>&1 || true
    done
    touch "$dir/.done"
  done
done
