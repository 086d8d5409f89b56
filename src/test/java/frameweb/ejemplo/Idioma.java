package frameweb.ejemplo;

import telrotec.frameweb.utils.IDictionary;

/** Idioma: el objeto de sesion que elige el diccionario (dictionary_<lang>.xml) del modulo de ejemplo. */
public class Idioma implements IDictionary {
    private String language = "es";

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
}
