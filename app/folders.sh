#!/bin/bash
# Lays out target/src: one link per folder listed in folders.txt, at its package path, so that both compilers
# see a normal source root holding only the folders that compile (a folder brings its subfolders along; a file
# of a folder that can't join yet may be listed alone).
set -e
cd "$(dirname "$0")"
rm -rf target/src && mkdir -p target/src
sort -u folders.txt | grep -v '^#' | while read -r f; do
  [ -n "$f" ] || continue
  p=$f; covered=
  while [ "$p" != "${p%/*}" ]; do p=${p%/*}; [ -L "target/src/$p" ] && covered=1; done
  [ -n "$covered" ] && continue
  mkdir -p "target/src/$(dirname "$f")"
  ln -s "$(realpath ../src/main/java/$f)" "target/src/$f"
done
