package cn.com.ralvilix.e.migrate;

/**
 * Short text for an exception met while migrating, appended to the migration report.
 */
final class ErrorText {
    private ErrorText() {
    }

    static String describe(Throwable e) {
        return e.getClass().getSimpleName() + ":" + e.getMessage();
    }
}
