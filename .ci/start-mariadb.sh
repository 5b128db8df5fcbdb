#!/bin/bash
# Starts a MariaDB server on 127.0.0.1:3306 for the Transformer's database output
# and creates database datalic with user datalic/datalic.
# Idempotent: installs mariadb-server if missing, does nothing more than the grants
# if the server already answers.
set -e
HOST=127.0.0.1
PORT=3306
SOCK=/run/mysqld/mysqld.sock
SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo

if ! command -v mariadbd >/dev/null 2>&1; then
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mariadb-admin --protocol=socket --socket=$SOCK -uroot ping >/dev/null 2>&1; then
  $SUDO mkdir -p /run/mysqld
  $SUDO chown mysql:mysql /run/mysqld
  if [ ! -d /var/lib/mysql/mysql ]; then
    $SUDO mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi
  $SUDO sh -c "nohup /usr/sbin/mariadbd --user=mysql --datadir=/var/lib/mysql \
    --bind-address=$HOST --port=$PORT --socket=$SOCK --pid-file=/run/mysqld/mysqld.pid \
    > /tmp/mariadb.log 2>&1 &"
  for i in $(seq 1 60); do
    mariadb-admin --protocol=socket --socket=$SOCK -uroot ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
mariadb-admin --protocol=socket --socket=$SOCK -uroot ping >/dev/null || { cat /tmp/mariadb.log; exit 1; }

$SUDO mariadb --protocol=socket --socket=$SOCK -uroot <<SQL
CREATE DATABASE IF NOT EXISTS datalic;
CREATE USER IF NOT EXISTS 'datalic'@'localhost' IDENTIFIED BY 'datalic';
CREATE USER IF NOT EXISTS 'datalic'@'127.0.0.1' IDENTIFIED BY 'datalic';
GRANT ALL PRIVILEGES ON datalic.* TO 'datalic'@'localhost';
GRANT ALL PRIVILEGES ON datalic.* TO 'datalic'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
echo "MariaDB ready on $HOST:$PORT (database datalic, user datalic)"
