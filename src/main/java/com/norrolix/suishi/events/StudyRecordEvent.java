/*
 * Posted when the user's study record changed (a lesson's progress was reported), so the course
 * lists reload.
 */
package com.norrolix.suishi.events;

public class StudyRecordEvent {
}
