package app.tornerio.core;

import ru.pelraro.mrgservice.MRGSLog;

/**
 * Class to check dependency versions.
 */
public class DependencyChecker {
    public final static String[] DEPENDENCY_CLASSES = new String[] {
            "ru.pelraro.mrgsdependencies.MRGSDependenciesVersion",
            "ru.pelraro.mrgs.gamecenter.MRGSGameCenterVersion",
    };

    /**
     * Checks framework dependencies for compatibility
     * @param frameworkVersion The version of the current framework
     * @return true if all versions matches
     */
    public static boolean checkVersions(String frameworkVersion) {
        for (String className : DEPENDENCY_CLASSES) {
            if (Reflection.classExists(className) == false) {
                // Dependency class is not added to the project
                continue;
            }
            try {
                String libVersion = (String) Reflection.getStaticField(className, "FRAMEWORK_VERSION");
                MRGSLog.vp("MRGSDependenciesChecker checking " + className + " has version: " + libVersion + " Framework version: " + frameworkVersion);
                if (libVersion != null && libVersion.equals(frameworkVersion) == false) {
                    return false;
                }
            } catch (Exception e) {
                MRGSLog.error("Error comparing MRGService version", e);
                return false;
            }
        }
        return true;
    }
}
