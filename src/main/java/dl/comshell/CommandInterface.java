package dl.comshell;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Reads typed commands, one a line, from an input stream. Commands are registered by name with a
 * help text; getCommand() reads the next line and leaves its command number and parameters in
 * the public field command. help is built in and lists the registered commands.
 */
public class CommandInterface {

  public Command command;
  public BufferedReader pIn;
  public PrintStream pOs;
  // environment variables, read from the prefs file
  public Properties pEnvVars = new Properties();

  public int HELP;

  public CommandInterface(InputStream is, PrintStream os) {
    pIn = new BufferedReader(new InputStreamReader(is));
    pOs = os;
    command = new Command();

    HELP = command.addCommand("help",
                              "                                - list the commands");
  }

  /**
   * Loads the environment variables, name=value lines, from the given file. A missing file
   * leaves the defaults.
   */
  public void initEnvVarsFromFile(String file) {
    try (InputStream is = new FileInputStream(file)) {
      pEnvVars.load(is);
    } catch (IOException e) {
      ;
    }
  }

  /**
   * Reads one line and splits it on white space. The end of input reads as quit; a blank line or
   * an unknown word gives Command.NONE, and help is answered here and gives NONE too.
   */
  public void getCommand() throws IOException {
    String prompt = pEnvVars.getProperty("prompt");

    if (prompt != null) {
      pOs.print(prompt);
      pOs.flush();
    }

    String line = pIn.readLine();

    if (line == null) {
      command.set(command.getNumber("quit"), new String[0]);
      return;
    }

    String[] words = line.trim().split("\\s+");

    if (words[0].length() == 0) {
      command.set(Command.NONE, new String[0]);
      return;
    }

    String[] params = new String[words.length - 1];
    System.arraycopy(words, 1, params, 0, params.length);
    command.set(command.getNumber(words[0]), params);

    if (command.type == HELP) {
      for (int i = 0; i < command.names.size(); i++) {
        pOs.println(command.names.get(i) + command.helps.get(i));
      }
      command.type = Command.NONE;
    }
  }

  /**
   * Class: Command
   * The registered commands, and the number and parameters of the command last read.
   */
  public static class Command {
    // the type of a blank line or an unknown command; no registered command has it
    public static final int NONE = -1;

    public int type = NONE;
    public String[] params = new String[0];

    // names and help texts, indexed by command number
    public ArrayList<String> names = new ArrayList<String>();
    public ArrayList<String> helps = new ArrayList<String>();

    /**
     * Registers a command and returns its number.
     */
    public int addCommand(String name, String help) {
      names.add(name);
      helps.add(help);
      return names.size() - 1;
    }

    // the number of the command with this name, or NONE
    public int getNumber(String name) {
      int n = names.indexOf(name);
      return (n < 0) ? NONE : n;
    }

    public void set(int nType, String[] sParams) {
      type = nType;
      params = sParams;
    }

    public int numParams() {
      return params.length;
    }

    /**
     * The i-th word after the command word, or null where there is none.
     */
    public String getParam(int i) {
      return (i >= 0 && i < params.length) ? params[i] : null;
    }
  }
}
