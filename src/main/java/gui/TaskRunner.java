package gui;

/**
 * Placeholder for background tasks; the dialogs and the application only
 * hold a field of this type.
 */
public class TaskRunner {
}
