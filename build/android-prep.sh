#!/usr/bin/env bash
# Android steps that Maven has no plugin for: unpack the AARs, make R and the resource
# package with aapt, tell Robolectric where they are, and fit the Kotlin Android
# Extensions plugin to kotlin-maven-plugin's unshaded compiler.
set -euo pipefail
framework_res=$1
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res_dirs=() packages=()
unpack() { # $1: folder of AARs, $2: where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$2" >/dev/null 2>&1
      done
    fi
    if [ "$2" = "$t/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_dirs+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      case "$pkg" in me.dm7.*) ;; *) packages+=("$pkg") ;; esac
    fi
  done
}
unpack "$t/aar/main" "$t/classes"
for aar in "$t"/aar/test/*.aar; do
  [ -e "$t/aar/main/$(basename "$aar")" ] || { mkdir -p "$t/aar/testonly"; cp -u "$aar" "$t/aar/testonly/"; }
done
[ -d "$t/aar/testonly" ] && unpack "$t/aar/testonly" "$t/test-classes"

extra=$(IFS=:; echo "${packages[*]:-}")
rm -rf "$t/generated-sources/r"/*
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I "$framework_res" ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
rm -f "$t/generated-sources/r/com/velvetro/pumpa/Manifest.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.velvetro.pumpa
PROPS

kae=$t/kae
if [ ! -f "$kae/kae.jar" ]; then
  java --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED \
       --add-exports java.base/jdk.internal.org.objectweb.asm.commons=ALL-UNNAMED \
       build/Unshade.java "$kae/kotlin-android-extensions.jar" "$kae/kae.jar"
fi
