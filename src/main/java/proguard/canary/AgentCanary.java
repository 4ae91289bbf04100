/*
 * Builds an instance holding a fixed message, then prints that message to standard output.
 */
package proguard.canary;

public class AgentCanary {
    private String message;

    public AgentCanary(String message) {
        this.message = message;
    }

    public static void canaryMethod() {
        AgentCanary canary = new AgentCanary("Canary!");
        // A static method may read the private field of its own class.
        System.out.println(canary.message);
    }
}
