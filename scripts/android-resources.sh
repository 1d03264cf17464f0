#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven lists (Maven puts no AAR on a class
# path) and has Debian's aapt make R for the app and each library, and the resource APK for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
list() { tr ':' '\n' < "$1" | grep . || true; }
main=$(list $t/aars-main.txt)
tests=$(comm -13 <(echo "$main" | sort) <(list $t/aars-test.txt | sort))
name() { basename "$1" .aar; }

if ! cmp -s <(echo "$main$tests") $t/aar/.list 2>/dev/null; then
  rm -rf $t/aar; mkdir -p $t/aar $t/classes $t/test-classes
  for a in $main $tests; do
    d=$t/aar/$(name "$a"); out=$t/classes
    case " $(echo $tests) " in *" $a "*) out=$t/test-classes;; esac
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  rm -rf $t/classes/META-INF
  echo "$main$tests" > $t/aar/.list
fi

args=(); pkgs=()
for a in $main; do
  d=$t/aar/$(name "$a")
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(head -n1 < <(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml") | cut -d'"' -f2)")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
