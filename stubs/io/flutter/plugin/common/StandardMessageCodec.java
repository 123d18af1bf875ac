// Stand-in for Flutter's StandardMessageCodec: a type only, since the stand-in channels carry plain
// objects.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
