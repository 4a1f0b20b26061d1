/**
 * Constant Chinese text shared by implementing classes: hero display names and labels for ten
 * stats.
 */
public interface TextResources {
  public static final String[] heroNames = new String[] {
    "阿尔萨斯",
    "希尔瓦娜斯",
    "吉安娜"
  };

  public static final String[] statLabels = new String[] {"基本攻击：", "基本防御：", "攻击力+", "防御力+", "能力+", "HP+", "MP+", "命中+", "移速+", "躲避+"};
}
