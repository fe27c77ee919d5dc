/*
 * Builds the release notes text once, when the class loads, into a shared buffer. Each entry is a
 * bracketed header, numbered lines and a blank line, with the 10.1 entry before the 9.9 one.
 */
package com.ralneria.gjcr1.common;

public class ReleaseNotes {
    public static StringBuffer notes=null;

    static {
        notes=new StringBuffer();notes.delete(0,notes.length());
        notes.append("[10.1]\n");
        notes.append("1.适2点券题，适3记录题，其他动感题\n");
        notes.append("2.动感题日限50道，奖励调整到2000\n");
        notes.append("3.每天打怪获得动感币的上限提高20倍\n");
        notes.append("4.每天徒弟打怪获得动感币在5000-50000之间师傅可获得100点券；50000以上可获得200点券。所以请多多收徒，多教徒弟玩，徒弟越多每天收益就越多\n");
        notes.append("\n");
        notes.append("[9.9]\n");
        notes.append("1.开启之前关闭的一些功能\n");
        notes.append("2.游戏正式公益，取消所有充值\n");
        notes.append("3.每天答题2道和分享可获得150+元充值\n");
        notes.append("4.至于想玩新区的，去QQ群投票，有50+人同意就可以开\n");
        notes.append("\n");
    }
}
