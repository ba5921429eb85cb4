package de.torrono.adressen._Adressen;

/**
 * Name used by all the list screens; all behaviour is inherited from Adressen_V2.
 */
public class Adressen extends Adressen_V2 {
}
