package com.welrirel.viplugineclipse;

/**
 * The command being typed in command and visual mode, up to the key that completes it.
 */
public class Buffer {
	/**
	 * One buffer shared by every layer.
	 */
	private static final Buffer instance = new Buffer();
	private final StringBuilder command = new StringBuilder();

	public static Buffer getInstance() {
		return instance;
	}

	public String getCommand() {
		return command.toString();
	}

	public void setCommand(String text) {
		command.setLength(0);
		command.append(text);
	}

	public void append(String text) {
		command.append(text);
	}

	public void removeLast() {
		// On an empty buffer nothing happens.
		if (command.length() > 0) {
			command.setLength(command.length() - 1);
		}
	}
}
