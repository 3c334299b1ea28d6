/*
 * Maintains the inference configuration under ./config/inference: it reads and replaces rules.clp,
 * and each time an instance is built it writes entity.clp from the entity description supplied by
 * the ontology manager. createEntityClp builds a deftemplate with one slot per parameter, state
 * and action, plus a deffacts holding their initial values. setRules and createEntityClp both move
 * the existing file to a .bak copy before writing a fresh one. I/O failures are printed to
 * standard error instead of being thrown.
 */
package gr.norrinex.gas.ontomanager.impl;

import gr.norrinex.gas.ontomanager.IOntoManager;
import gr.norrinex.gas.ontomanager.IRuleManager;
import gr.norrinex.gas.ontomanager.OntoManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ImplRuleManager implements IRuleManager {
    
    /**
     * Only echo reads this flag; error always prints.
     */
    private boolean DEBUG = true;
    
    /**
     * Each construction regenerates entity.clp, so the file written by the previous instance moves
     * to entity.bak.
     */
    public ImplRuleManager () {
        createEntityClp();
    }

    /**
     * Reads the whole file and appends "\n" after every line, so non-empty output always ends with
     * a newline; returns null when the file is missing or cannot be read.
     */
    public String getRules() {
        String rules = "";
        try {
            File rulesFile = new File("./config/inference/rules.clp");
            // Sends a missing file through the same catch path, so callers get null.
            if (!rulesFile.exists())
                throw new IOException("Cannot find rules.clp file.");
            BufferedReader br = new BufferedReader(new FileReader(rulesFile));
            String line = null;
            while ((line = br.readLine())!= null) {
                rules += line + "\n";
            }
            br.close();
            return rules;
            
        } catch (IOException ioe) {
            error("Cannot find rules.clp file." +ioe.getMessage());
            return null;
            
        }
    }

    /**
     * The steps run in this order: delete the old backup, rename the current file to rules.bak,
     * create an empty rules.clp, then write. Only one earlier version is kept.
     */
    public void setRules(String rules) {
        try {
            File rulesFile = new File("./config/inference/rules.clp");
            File rulesFileBak = new File("./config/inference/rules.bak");
            
            if (rulesFileBak.exists()) {
                if (!rulesFileBak.delete()) {
                    throw new IOException("Cannot delete old rules.clp file.");
                    
                }
            }
            if (rulesFile.exists()) {
                if (!rulesFile.renameTo(rulesFileBak)) {
                    throw new IOException("Cannot create rules.clp backup file.");
                }
            }
            if (!rulesFile.createNewFile()) {
                // Puts the backup back in place before reporting the failure.
                rulesFileBak.renameTo(rulesFile);
                throw new IOException("Cannot create new rules.clp file.");
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(rulesFile));
            bw.write(rules);
            bw.flush();
            bw.close();
            
        } catch (IOException ioe) {
            error("Cannot create rules.clp file."+ioe.getMessage());
        }
    }
    
    /**
     * For entity name P and one parameter row with column 1 "temp" and column 3 "20", this writes
     * "(deftemplate ePlant (slot name) (slot temp)) " and "(deffacts currentPlant (idle) (ePlant
     * (name P) (temp 20)))".
     */
    private void createEntityClp() {
        String deftemplate = "(deftemplate ePlant (slot name)";
        String deffacts = "(deffacts currentPlant (idle)";
        
        IOntoManager ontologyManager = null;
		try {
			ontologyManager = OntoManager.getOntoManager();
		} catch (Exception ex) {
			error("The ontology manager is not properly installed!"+ex.getMessage());
			// Returns before the write step, so an existing entity.clp stays untouched.
			return;
		}
		// When the manager is null, the files still get written, with only the name slot and the
		// (idle) fact.
		if (ontologyManager != null) {
            deffacts += " (ePlant (name "+ontologyManager.getEEntityName()+")";
            String [][] parameters = ontologyManager.getEEntityParameters();
            String [][] states = ontologyManager.getEEntityStates();
            String [][] actions = ontologyManager.getEEntityActions();
            ontologyManager.getEEntitySPlugsDataTypes();
            ontologyManager.getEEntitySPlugsInitialValue();
            
            // Parameters and actions take their value from column 3, while states take theirs from
            // column 2; column 1 is always the slot name.
            for (int i=0; i<parameters.length; i++){
                deftemplate += " (slot "+parameters[i][1]+")";
                deffacts += " ("+parameters[i][1]+" "+parameters[i][3]+")";
            }
            for (int i=0; i<states.length; i++){
                deftemplate += " (slot "+ states[i][1]+ ")";
                deffacts += " ("+ states[i][1]+ " "+ states[i][2]+ ")";
            }
            for (int i=0; i<actions.length; i++){
                deftemplate += " (slot "+actions[i][1]+")";
                deffacts += " ("+actions[i][1]+ " "+actions[i][3]+")";
            }
            // Closes the ePlant fact opened above; the ")" after the if block closes deffacts.
            deffacts += ")";
        }
        deftemplate += ") ";
        deffacts += ")";

        try {
            File entityFile = new File("./config/inference/entity.clp");
            File entityFileBak = new File("./config/inference/entity.bak");
            
            if (entityFileBak.exists()) {
                if (!entityFileBak.delete()) {
                    throw new IOException("Cannot delete old entity.clp file.");
                    
                }
            }
            if (entityFile.exists()) {
                if (!entityFile.renameTo(entityFileBak)) {
                    throw new IOException("Cannot create entity.clp backup file.");
                }
            }
            if (!entityFile.createNewFile()) {
                entityFileBak.renameTo(entityFile);
                throw new IOException("Cannot create new entity.clp file.");
            }
            // Writes two lines with no trailing newline.
            BufferedWriter bw = new BufferedWriter(new FileWriter(entityFile));
            bw.write(deftemplate);
            bw.newLine();
            bw.write(deffacts);
            bw.flush();
            bw.close();
            
        } catch (IOException ioe) {
            error("Cannot create entity.clp file."+ioe.getMessage());
        }       
    }
    
    private void echo(Object o){
        if (DEBUG) System.out.println("[ImplRuleManager] "+o);
    }
    private void error(Object o){
        System.err.println("[ImplRuleManager] "+o);
    }
    
    /**
     * createEntityClp runs twice here, once in the constructor and once directly. setRules then
     * overwrites rules.clp with a sample string and leaves the previous rules in rules.bak.
     */
    public static void main(String[] args) {
        ImplRuleManager implRuleManager = new ImplRuleManager();
        implRuleManager.createEntityClp();
        implRuleManager.echo(implRuleManager.getRules());
        implRuleManager.setRules(" I am write here .. and these are my RULES ");
    }

}
