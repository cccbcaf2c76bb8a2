/*
 * One parsed pair of package name and score, kept with its parser.
 */
package cn.belrotor.launcher2;

class ScoreEntry {
    final ApplicationScore owner;

    String packageName;
    int    score;

    ScoreEntry(ApplicationScore applicationScore) {
        owner = applicationScore;
    }
}
