<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The whole manual as XSL-FO (rendered by FOP 0.20.5): title, index, then every topic from a new page -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="20pt" font-weight="bold" space-after="1cm"><xsl:value-of select="AYUDA/@TITULO"/></fo:block>
          <xsl:for-each select="AYUDA/TEMA">
            <fo:block font-size="12pt"><xsl:value-of select="position()"/>. <xsl:value-of select="@TITULO"/></fo:block>
          </xsl:for-each>
          <xsl:for-each select="AYUDA/TEMA">
            <fo:block font-size="16pt" font-weight="bold" space-after="0.5cm" break-before="page"><xsl:value-of select="position()"/>. <xsl:value-of select="@TITULO"/></fo:block>
            <xsl:for-each select="PARRAFO">
              <fo:block font-size="11pt" space-after="0.3cm"><xsl:value-of select="."/></fo:block>
            </xsl:for-each>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
