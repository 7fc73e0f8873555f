#!/usr/bin/env bash
# Stand-in of the shop's SQL Server for the web app: Debian's MariaDB on localhost:3306, with the
# database RAYMEDI, the user raymedi (password raymedi) and stubs/schema.sql loaded anew.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent &>/dev/null; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mariadbd-safe >/dev/null 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping --silent &>/dev/null && break; sleep 1; done
fi
mariadb -e "drop database if exists RAYMEDI; create database RAYMEDI;
  create user if not exists 'raymedi'@'localhost' identified by 'raymedi';
  grant all on RAYMEDI.* to 'raymedi'@'localhost';"
mariadb RAYMEDI < schema.sql
echo "MariaDB stand-in ready: jdbc:mariadb://localhost:3306/RAYMEDI"
