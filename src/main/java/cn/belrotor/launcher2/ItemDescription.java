/*
 * toString prints name, summary, each item on its own line, then footer, separated by newlines;
 * null items prints "null", while items a and b give "a\nb\n".
 */
package cn.belrotor.launcher2;

import java.util.ArrayList;

public class ItemDescription {
    private String name;
    private String summary;
    private ArrayList items;
    private String footer;

    public String toString() {
        String scripts = items == null ? "null" : "";
        for (String s : items == null ? new ArrayList<String>() : (ArrayList<String>) items) {
            scripts += s + "\n";
        }
        return String.format("%s\n%s\n%s\n%s\n", name, summary, scripts, footer);
    }
}
