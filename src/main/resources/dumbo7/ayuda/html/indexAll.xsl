<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The whole manual (AYUDA of dumbo7/ayuda/modules/help.xml) as one HTML page: index, then every topic -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>
  <xsl:template match="/">
    <html>
      <head><title><xsl:value-of select="AYUDA/@TITULO"/></title></head>
      <body>
        <h1><xsl:value-of select="AYUDA/@TITULO"/></h1>
        <ul>
          <xsl:for-each select="AYUDA/TEMA"><li><a href="#{@ID}"><xsl:value-of select="@TITULO"/></a></li></xsl:for-each>
        </ul>
        <xsl:for-each select="AYUDA/TEMA">
          <h2 id="{@ID}"><xsl:value-of select="@TITULO"/></h2>
          <xsl:for-each select="PARRAFO"><p><xsl:value-of select="."/></p></xsl:for-each>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
