/* Stand-in for the JShare SDK's QZone platform: its name. */
package cn.jiguang.share.qqmodel;

public class QZone {
    public static final String Name = "QZone";
}
