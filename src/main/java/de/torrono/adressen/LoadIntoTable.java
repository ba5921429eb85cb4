package de.torrono.adressen;

public class LoadIntoTable extends LoadIntoTable_V1 {
	
}
