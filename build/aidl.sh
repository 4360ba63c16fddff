#!/usr/bin/env bash
# Turns the Binder interfaces in src/main/aidl into Java with Debian's aidl. framework.aidl declares
# the android.* parcelables and the hand-written interfaces they use.
set -euo pipefail
out=target/generated-sources/aidl
mkdir -p $out
[ -d src/main/aidl ] || exit 0
find src/main/aidl -name 'I*.aidl' -print0 | xargs -0 -r -n1 aidl -p src/main/aidl/framework.aidl -I src/main/aidl -o $out
