#!/usr/bin/env bash
# Builds pmcal.war and xcal.war, unpacks Tomcat 9.0.98 from Maven Central into target/, deploys both
# apps there as the wars' unpacked folders (so each app's data/ folder stays from one start to the
# next) and runs Tomcat in the foreground from its home folder: the apps find webapps/<app> from the
# working directory.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:unpack -N \
  -Dartifact=org.apache.tomcat:tomcat:9.0.98:zip -DoutputDirectory=target
cd target/apache-tomcat-9.0.98
mkdir -p webapps/pmcal webapps/xcal
cp -r ../../jsp/target/pmcal/. webapps/pmcal/
cp -r ../../xcal/target/xcal/. webapps/xcal/
exec sh bin/catalina.sh run
