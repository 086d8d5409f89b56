<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The image of a public form's code (GestorRemote.imageCode, kept in the session): the code drawn as SVG text -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="imageCode"/>
  <xsl:template match="/">
    <svg xmlns="http://www.w3.org/2000/svg" width="140" height="40">
      <rect width="140" height="40" fill="#eeeeee"/>
      <line x1="0" y1="12" x2="140" y2="30" stroke="#999999"/>
      <text x="12" y="28" font-family="monospace" font-size="22" transform="rotate(-4 70 20)"><xsl:value-of select="$imageCode"/></text>
    </svg>
  </xsl:template>
</xsl:stylesheet>
