#!/bin/sh
# Starts the headless game with both mods in run/, reading input lines from standard input or the file given.
set -e
[ $# -gt 0 ] && set -- "$(realpath "$1")"
cd "$(dirname "$0")"
# Where the desktop has no folder opener, the stand-in one answers (a mod's "Open mods folder" button).
export PATH="$PATH:$PWD/stubs/bin"
jar=001_melvalor/target/melvalor-1.0.0.jar
cp=001_melvalor/target/run.classpath
if [ ! -f "$jar" ] || [ ! -f "$cp" ] || [ -n "$(find pom.xml stubs 00*/pom.xml 00*/src/main -newer "$jar" -type f ! -path "*/target/*" | head -1)" ]; then
  mvn -B -q -Dmaven.test.skip=true package >&2
fi
exec java -javaagent:stubs/target/stubs-1.0.0.jar -Dlauncher.gameDir=run -cp "$jar:$(cat "$cp")" net.fabricmc.loader.impl.launch.Launcher "$@"
