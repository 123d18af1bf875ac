// Stand-in for Flutter's MessageCodec: a type only, since the stand-in channels carry plain objects.
package io.flutter.plugin.common;

public interface MessageCodec<T> {}
