package cn.belrotor.launcher2.apphub;

/**
 * Count and reset type of the recommended apps last applied.
 */
public class UpdateSummary {
    public int appCount;
    public String resetType;
}
