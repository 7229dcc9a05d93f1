/*
 * Holds a pulse id plus board name, pulse name and board kind as strings. The string constructor
 * catches any Exception while parsing, so a null or non-numeric id such as "x1" leaves the id at
 * -1.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

public class ShowPulseEvent {

	public final int pulseId;
	public final String boardName;
	public final String pulseName;
	public final String boardKind;

	public ShowPulseEvent(int pulseId, String boardName, String pulseName, String boardKind) {
		this.pulseId = pulseId;
		this.boardName = boardName;
		this.pulseName = pulseName;
		this.boardKind = boardKind;
	}

	public ShowPulseEvent(String id, String boardName, String pulseName, String boardKind) {
		int pulseId = -1;
		try {
			pulseId = Integer.parseInt(id);
		} catch (Exception ignored) {
		}
		this.pulseId = pulseId;
		this.boardName = boardName;
		this.pulseName = pulseName;
		this.boardKind = boardKind;
	}


}
