#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher and plays STEPS_FILE (see README "Start").
set -euo pipefail
cd "$(dirname "$0")"
STEPS=""
if [ $# -gt 0 ]; then STEPS=$(readlink -f "$1"); [ -f "$STEPS" ] || { echo "no such steps file: $1" >&2; exit 2; }; fi
mkdir -p target; rm -f target/screen.txt
if ! mvn -q test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$STEPS" > target/start.log 2>&1; then
  [ -f target/screen.txt ] && cat target/screen.txt
  cat target/start.log; rm -f target/start.log; exit 1
fi
rm -f target/start.log
cat target/screen.txt
echo "screen saved: target/screen.png"
