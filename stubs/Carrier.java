/**
 * STAND-IN, not the real thing: the phone carrier's two outside services, which this project does
 * not rebuild. The web page that 更多乐趣's 更多游戏 row opens never loads (no network here), so the
 * game shows 连接失败!!; the text message of the purchase (screens 100-104) is never sent, so the
 * purchase ends at 发送失败！ and grants nothing. Only a test may set sent, to check 发送成功！.
 */
public final class Carrier {
  /**
   * What send answers: false (not sent) unless a test sets it.
   */
  public static boolean sent;

  /**
   * Whether the page at url could be reached: never.
   */
  public static boolean connect(String url) { return false; }

  /**
   * Sends the purchase message text and answers whether it went out.
   */
  public static boolean send(String text) { return sent; }
}
