/*
 * Immutable value holder for one learning-milestone record with four long fields, set once by the
 * constructor and exposed through accessors. equals compares against any LearningMilestone through
 * its accessors, and hashCode mixes the same four fields, so two instances with equal values are
 * equal and hash alike.
 */
package com.torrenia.englishdost4.common.db;

final class AutoValue_LearningMilestone extends LearningMilestone {

  private final long sessionId;
  private final long milestoneId;
  private final long timeSpent;
  private final long timeBenchmark;

  AutoValue_LearningMilestone(
      long sessionId,
      long milestoneId,
      long timeSpent,
      long timeBenchmark) {
    this.sessionId = sessionId;
    this.milestoneId = milestoneId;
    this.timeSpent = timeSpent;
    this.timeBenchmark = timeBenchmark;
  }

  @Override
  public long sessionId() {
    return sessionId;
  }

  @Override
  public long milestoneId() {
    return milestoneId;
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
  public String toString() {
    return "LearningMilestone{"
        + "sessionId=" + sessionId + ", "
        + "milestoneId=" + milestoneId + ", "
        + "timeSpent=" + timeSpent + ", "
        + "timeBenchmark=" + timeBenchmark
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LearningMilestone) {
      LearningMilestone that = (LearningMilestone) o;
      return (this.sessionId == that.sessionId())
           && (this.milestoneId == that.milestoneId())
           && (this.timeSpent == that.timeSpent())
           && (this.timeBenchmark == that.timeBenchmark());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each long's high half is xored into its low half before the int narrowing, and the 1000003
    // multiplier between fields makes the hash depend on field position, so swapping sessionId and
    // milestoneId values changes the input to every later step.
    int h = 1;
    h *= 1000003;
    h ^= (sessionId >>> 32) ^ sessionId;
    h *= 1000003;
    h ^= (milestoneId >>> 32) ^ milestoneId;
    h *= 1000003;
    h ^= (timeSpent >>> 32) ^ timeSpent;
    h *= 1000003;
    h ^= (timeBenchmark >>> 32) ^ timeBenchmark;
    return h;
  }

}
