#!/usr/bin/env bash
# Starts the app under Robolectric as Android would and prints each activity that comes up and the
# visible text of the top screen (src/test/java/com/xk/qreader/StartApp.java).
# usage: scripts/start.sh [qmread://link]
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.link="${1:-}" "${@:2}"
