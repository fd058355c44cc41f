#!/usr/bin/perl
# Stand-in for OPatch's RemoteHostExecutor.pl, which starts a Java class of the
# driver SDK. It runs the class named by -JVM_HANDLER=a/b/Class with java and the
# classpath in $CLASSPATH, passes every other -NAME=VALUE as -NAME VALUE, and exits
# with java's status.
use strict;
use warnings;

my $class;
my @args;
foreach my $arg (@ARGV) {
  if ($arg =~ /^-JVM_HANDLER=(.*)$/) {
    ($class = $1) =~ s{/}{.}g;
  } elsif ($arg =~ /^(-[^=]+)=(.*)$/) {
    push @args, $1, $2;
  }
}
die "RemoteHostExecutor.pl: -JVM_HANDLER is missing\n" unless $class;

system('java', $class, @args);
exit($? == -1 ? 1 : ($? >> 8));
