// Stand-in for the host IDE's assigner of menu mnemonics (oracle.ide.util.MnemonicSolver).
package oracle.ide.util;

public class MnemonicSolver {
}
