#!/usr/bin/env bash
# Build step (after Kotlin, before javac): ARouter's route processor over the compiled classes that
# carry @Route (all of them Kotlin), as its annotation processor would have run at compile time.
# $1 = the compile class path. Writes target/generated-sources/arouter.
set -euo pipefail
cd "$(dirname "$0")/.."
K=target/kotlin-classes OUT=target/generated-sources/arouter
rm -rf "$OUT" target/arouter-classes; mkdir -p "$OUT" target/arouter-classes
[ -d "$K" ] || exit 0
names=$(grep -rl --include='*.class' 'Lcom/alibaba/android/arouter/facade/annotation/Route;' "$K" \
  | sed -e "s#^$K/##" -e 's#\.class$##' -e 's#/#.#g' || true)
[ -n "$names" ] || exit 0
javac -proc:only -processor com.alibaba.android.arouter.compiler.processor.RouteProcessor \
  -AAROUTER_MODULE_NAME=app -cp "$1:$K" -sourcepath stubs:target/build-src -s "$OUT" -d target/arouter-classes $names
