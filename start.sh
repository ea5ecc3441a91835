#!/usr/bin/env bash
# Builds pmcal.war and xcal.war, unpacks Tomcat 9.0.98 from Maven Central into target/, deploys both
# wars there and runs Tomcat in the foreground from its home folder: the apps find webapps/<app>
# from the working directory.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:unpack -N \
  -Dartifact=org.apache.tomcat:tomcat:9.0.98:zip -DoutputDirectory=target
cp 002_jsp/target/pmcal.war 003_xcal/target/xcal.war target/apache-tomcat-9.0.98/webapps/
cd target/apache-tomcat-9.0.98
exec sh bin/catalina.sh run
