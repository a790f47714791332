/*
 * Immutable value holder for one learning-goal record: the constructor sets five long fields once,
 * the accessors return them, and toString, equals and hashCode all work from those same five
 * values. equals accepts any LearningGoal and reads the other side through its accessors, so it
 * matches on values and not on this concrete class.
 */
package com.torrenia.englishdost4.common.db;

final class AutoValue_LearningGoal extends LearningGoal {

  private final long sessionID;
  private final long exerciseID;
  private final long timeSpent;
  private final long timeBenchmark;
  private final long milestoneID;

  AutoValue_LearningGoal(
      long sessionID,
      long exerciseID,
      long timeSpent,
      long timeBenchmark,
      long milestoneID) {
    this.sessionID = sessionID;
    this.exerciseID = exerciseID;
    this.timeSpent = timeSpent;
    this.timeBenchmark = timeBenchmark;
    this.milestoneID = milestoneID;
  }

  @Override
  public long sessionID() {
    return sessionID;
  }

  @Override
  public long exerciseID() {
    return exerciseID;
  }

  @Override
  public long timeSpent() {
    return timeSpent;
  }

  @Override
  public long timeBenchmark() {
    return timeBenchmark;
  }

  @Override
  public long milestoneID() {
    return milestoneID;
  }

  @Override
  public String toString() {
    return "LearningGoal{"
        + "sessionID=" + sessionID + ", "
        + "exerciseID=" + exerciseID + ", "
        + "timeSpent=" + timeSpent + ", "
        + "timeBenchmark=" + timeBenchmark + ", "
        + "milestoneID=" + milestoneID
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // The identity check runs first; a null argument falls through to false because instanceof is
    // false for null.
    if (o == this) {
      return true;
    }
    if (o instanceof LearningGoal) {
      LearningGoal that = (LearningGoal) o;
      return (this.sessionID == that.sessionID())
           && (this.exerciseID == that.exerciseID())
           && (this.timeSpent == that.timeSpent())
           && (this.timeBenchmark == that.timeBenchmark())
           && (this.milestoneID == that.milestoneID());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each long is folded with (x >>> 32) ^ x, and the compound ^= narrows the result to int, so
    // both halves of every field affect the hash; for example sessionID 0x100000005 contributes
    // low bits 5 ^ 1 = 4. Multiplying by 1000003 between fields makes the result depend on which
    // field holds which value, and equal objects always give equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= (sessionID >>> 32) ^ sessionID;
    h *= 1000003;
    h ^= (exerciseID >>> 32) ^ exerciseID;
    h *= 1000003;
    h ^= (timeSpent >>> 32) ^ timeSpent;
    h *= 1000003;
    h ^= (timeBenchmark >>> 32) ^ timeBenchmark;
    h *= 1000003;
    h ^= (milestoneID >>> 32) ^ milestoneID;
    return h;
  }

}
