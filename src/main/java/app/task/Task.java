/*
 * Declares one unit of work: a run method taking and returning nothing.
 */
package app.task;

public interface Task {
	void run();
}
