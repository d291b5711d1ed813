#!/usr/bin/env bash
# The start example: builds the mod and the stand-in host, then starts an integrated server with
# one operator (permission level 2) in the folder run/. Type /innatetweaker commands on stdin.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package
java -javaagent:stubs/target/innatetweaker-stubs.jar \
    -cp "mod/target/innatetweaker.jar:$(cat mod/target/classpath.txt)" host.ExampleServer run
